package com.briririx.acled;

import com.briririx.acled.dao.entities.DeskDAO;
import com.briririx.acled.dao.entities.SourceDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.AuthorizationService;
import org.camunda.bpm.engine.BadUserRequestException;
import org.camunda.bpm.engine.FilterService;
import org.camunda.bpm.engine.IdentityService;
import org.camunda.bpm.engine.ProcessEngine;
import org.camunda.bpm.engine.ProcessEngineException;
import org.camunda.bpm.engine.authorization.Authorization;
import org.camunda.bpm.engine.authorization.Permission;
import org.camunda.bpm.engine.authorization.Permissions;
import org.camunda.bpm.engine.authorization.Resource;
import org.camunda.bpm.engine.authorization.Resources;
import org.camunda.bpm.engine.filter.Filter;
import org.camunda.bpm.engine.identity.Group;
import org.camunda.bpm.engine.identity.User;
import org.camunda.bpm.engine.task.TaskQuery;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sets up Camunda groups, authorizations, task filters and users from the source lists and desks.
 * Each step tolerates existing data, so the whole setup runs again on every start.
 */
@Service
public class AcledConfigService {
    private final SourceListDAO sourceListDAO;

    private final DeskDAO deskDAO;

    private final SourceDAO sourceDAO;

    private final ProcessEngine processEngine;

    private final AuthorizationService authorizationService;

    private final IdentityService identityService;

    private final FilterService filterService;

    private final String userPassword;

    public AcledConfigService(
            SourceListDAO sourceListDAO,
            ProcessEngine processEngine,
            SourceDAO sourceDAO,
            AuthorizationService authorizationService,
            IdentityService identityService,
            FilterService filterService,
            DeskDAO deskDAO,
            @Value("${acled.user-password}") String userPassword
    )
    {
        this.sourceListDAO = sourceListDAO;

        this.deskDAO = deskDAO;

        this.processEngine = processEngine;

        this.sourceDAO = sourceDAO;

        this.authorizationService = authorizationService;

        this.identityService = identityService;

        this.filterService = filterService;

        this.userPassword = userPassword;
    }

    public void initUsers()
    {
        // Init a dummy account
        createUser("dummy-researcher", userPassword, ImmutableList.of("DummyList", "researcher"));

        // Each call gives one source list three users. For example, "2" gives researcher2,
        // manager2 and general-manager2, each in the group "Bangladesh" and in its role group.
        initTestUsers("North-India", "1");
        initTestUsers("Bangladesh", "2");
    }

    public void initTestUsers(String sourceListName, String suffix)
    {
        createUser("researcher" + suffix, userPassword, ImmutableList.of(sourceListName, "researcher"));
        createUser("manager" + suffix, userPassword, ImmutableList.of(sourceListName, "manager"));
        createUser("general-manager" + suffix, userPassword, ImmutableList.of(sourceListName, "general-manager"));
    }

    /**
     * A repeated run keeps an existing user as stored, because its save raises
     * BadUserRequestException, which is ignored. Memberships are still attempted for every listed
     * group.
     */
    public void createUser(String name, String password, List<String> groups)
    {
        // The name serves as both user id and first name, so it must match the id pattern set in
        // AcledProcessEngineConfiguration.
        User user = identityService.newUser(name);
        user.setFirstName(name);
        user.setPassword(password);

        try {
            identityService.saveUser(user);
        } catch (BadUserRequestException e) {
            // If the user already exists, nothing has gone wrong
        }

        for (String group: groups) {
            try {
                // A membership that cannot be created is skipped and the loop moves on to the next
                // group, so one bad group does not stop the rest.
                identityService.createMembership(user.getId(), group);
            } catch (ProcessEngineException e){}
        }
    }

    /**
     * Source list and desk groups are created only when their id is not taken yet. Role groups are
     * always attempted; a duplicate save fails inside createGroup and is ignored.
     */
    public void initGroups() {
        List<SourceList> sourceLists = sourceListDAO.getAll();

        List<Desk> desks = deskDAO.getAll();

        List<Group> groups = identityService.createGroupQuery().list();

        // This is a snapshot taken before any creation. A desk sharing a source list's name is
        // still attempted, and that second save fails quietly.
        Set<String> groupIds = groups.stream().map(g->g.getId()).collect(Collectors.toSet());

        // create a group for each source list
        for (SourceList list: sourceLists) {
            // The list name becomes the group id. Memberships and per-source filter grants refer
            // to this same name, so it must match the group id pattern.
            String listName = (String) list.get("LIST_NAME");
            if (!groupIds.contains(listName))
                createGroup(listName, "source-list");
        }

        // create a group for each desk
        for (Desk desk: desks)
        {
            String deskName = (String) desk.get("DESK_NAME");
            if (!groupIds.contains(deskName))
                createGroup(deskName, "desk");
        }

        // create researcher, manager and general-manager groups
        createGroup("researcher", "role-group");
        createGroup("manager", "role-group");
        createGroup("general-manager", "role-group");
    }

    /**
     * The id and the display name are the same string. Any ProcessEngineException, including an id
     * that already exists, leaves the stored group as it was.
     */
    public void createGroup(String name, String type) {
        try {
            Group group = identityService.newGroup(name);
            group.setName(name);
            group.setType(type);
            identityService.saveGroup(group);
        } catch (ProcessEngineException e) {

        }
    }

    /**
     * Unlike createUser, this lets a failed membership propagate to the caller.
     */
    public void assignUsers(String userId, String groupId) {
        identityService.createMembership(userId, groupId);
    }

    /**
     * Creates the filters shared across all source lists and grants each role READ on them.
     * Filters are recreated on every run, so the ids differ every time.
     */
    public void initManagerFilters() {
        // TODO
        // researcher needs to be able to read from at least one of these
        // so they can create filters for their sources

        Filter generalFilter = createGeneralFilter();
        initFilterAuth("researcher", generalFilter.getId());

        Filter fbFilter = createFBFilter();
        initFilterAuth("researcher", fbFilter.getId());

        // managers need to be able to read from the following filters
        Filter rmFilter = createRMFilter();
        initFilterAuth("manager", rmFilter.getId());

        // general managers need to be able to read from the following filters
        Filter grmFilter = createGRMFilter();
        initFilterAuth("general-manager", grmFilter.getId());

        Filter actorReviewFilter = createEntityReviewFilter("actor", "Actor");
        initFilterAuth("manager", actorReviewFilter.getId());

        Filter locationReviewFilter = createEntityReviewFilter("location", "Location");
        initFilterAuth("manager", locationReviewFilter.getId());

        Filter sourceReviewFilter = createEntityReviewFilter("source", "Source");
        initFilterAuth("manager", sourceReviewFilter.getId());

        // Both roles can read the Admin filter. createAuth removes only the same group's earlier
        // grants, so the manager grant does not remove the general-manager one.
        Filter adminFilter = createAdminFilter();
        initFilterAuth("general-manager", adminFilter.getId());
        initFilterAuth("manager", adminFilter.getId());
    }

    public void initSourceList(SourceList sourceList) {
        // Create a filter for each source
        List<Source> sources = sourceDAO.byList(sourceList);
        for (Source source: sources) {
            initSource(sourceList, source);
        }
    }

    /**
     * Example: list "Bangladesh" and source "X" give filter_key "Bangladesh - X" and the filter
     * name "X - Bangladesh". The order is reversed, and the process variable must use the
     * list-first form.
     */
    public void initSource(SourceList sourceList, Source source) {
        String sourceName = (String) source.get("STANDARD_NAME");
        String sourceListName = (String) sourceList.get("LIST_NAME");

        String filterValue = sourceListName + " - " + sourceName;

        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .processVariableValueEquals("filter_key", filterValue); // TODO source key here?

        String filterName = sourceName + " - " + sourceListName;

        // ImmutableMap rejects null values, so a source list without LIST_NAME fails here.
        Filter filter = createFilter(filterName, query, ImmutableMap.of("source_list_name", sourceListName));

        // READ goes to the group named after the source list, which initGroups created.
        initFilterAuth(sourceListName, filter.getId());
    }


    /**
     * This needs to setup one filter for each source that takes the source list name
     * as a parameter and displays only entities from that source.
     *
     */
    public void initFilters() {
        // TODO move filters into JSON

        List<SourceList> sourceLists = sourceListDAO.getAll();

        // Every filter in the engine is deleted, not only the ones this class made. All filters
        // are then rebuilt with new ids, so this step must run after initAuth-style grants are no
        // longer tied to old filter ids.
        // Remove all existing filters
        List<Filter> filters = filterService.createFilterQuery().list();
        for (Filter filter: filters) {
            filterService.deleteFilter(filter.getId());
        }


        // The shared filters come first; after them, one filter per source in each list.
        initManagerFilters();

        for (SourceList sourceList: sourceLists) {
            initSourceList(sourceList);
        }
    }


    public Filter createGeneralFilter() {
        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .taskVariableValueEquals("task_type", "general");

        return createFilter("General", query);
    }


    /**
     * This narrows the general filter to one source list through the process variable
     * source_list_id.
     */
    public Filter createGeneralFilter(Integer sourceListId, String sourceListName) {
        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .processVariableValueEquals("source_list_id", sourceListId)
                .taskVariableValueEquals("task_type", "general");

        return createFilter("General - " + sourceListName, query);
    }

    /**
     * Feedback, actor, location, source must be assigned to researcher
     */
    public Filter createFBFilter() {
        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .taskVariableValueEquals("task_type", "feedback");

        return createFilter("Feedback", query);
    }

    /**
     * This needs to be assigned to General Manager.
     */
    public Filter createAdminFilter() {
        // The expression is evaluated when the filter runs, so it shows tasks whose candidate
        // groups include one of the viewer's groups. includeAssignedTasks keeps tasks listed after
        // they are claimed.
        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .taskCandidateGroupInExpression("${currentUserGroups()}")
                .taskVariableValueEquals("task_type", "admin")
                .includeAssignedTasks();

        return createFilter("Admin", query);
    }

    public Filter createRMFilter() {
        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .taskCandidateGroupInExpression("${currentUserGroups()}")
                .processDefinitionKey("review_events_rm")
                .includeAssignedTasks();

        return createFilter("RM Review", query);
    }

    public Filter createGRMFilter() {
        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .taskCandidateGroupInExpression("${currentUserGroups()}")
                .processDefinitionKey("review_events_grm")
                .includeAssignedTasks();

        return createFilter("GRM Review", query);
    }


    /**
     * This needs to be assigned to RM.
     */
    public Filter createEntityReviewFilter(String entityName, String displayName) {
        // The process key is built from the entity name. For example, "actor" gives the key
        // review_actor and the filter name "Actor Review".
        TaskQuery query = processEngine.getTaskService()
                .createTaskQuery()
                .taskCandidateGroupInExpression("${currentUserGroups()}")
                .processDefinitionKey("review_" + entityName)
                .includeAssignedTasks();

        return createFilter(displayName + " Review", query);
    }

    public Filter createFilter(String name, TaskQuery query) {
        // A filter made through this overload has null properties.
        return createFilter(name, query, null);
    }

    public Filter createFilter(String name, TaskQuery query, Map<String, Object> properties) {
        Filter filter = filterService.newTaskFilter(name);
        filter.setQuery(query);
        filter.setProperties(properties);
        // The saved filter carries the id that the caller then uses for its READ grant.
        filter = filterService.saveFilter(filter);

        return filter;
    }

    /**
     * Each grant replaces any earlier authorization for the same group, resource type and resource
     * id. Repeated runs therefore leave one authorization per combination. "*" covers every
     * resource of that type.
     */
    public void initAuth() {

        // Camunda API permissions

        // Assuming some of the following must be specific
        // to particular engines

        // Need to figure out a concrete list of relevant permissions

        // Need also to consider on which objects these should be on


        /* Researcher permissions */

        // Researcher can create process instances
        createAuth("researcher", Resources.PROCESS_INSTANCE, "*", Permissions.CREATE);

        // researcher can see tasklist
        createAuth("researcher", Resources.APPLICATION, "tasklist", Permissions.ACCESS);


        // can trigger source list
        createAuth("researcher", Resources.PROCESS_DEFINITION, "trigger_source_list", Permissions.CREATE_INSTANCE, Permissions.READ);

        createAuth("researcher", Resources.PROCESS_DEFINITION, "complete_batch", Permissions.CREATE_INSTANCE, Permissions.READ);


        // Can add a source
        createAuth("researcher", Resources.PROCESS_DEFINITION, "add_source", Permissions.CREATE_INSTANCE, Permissions.READ);

        // Add an actor
        createAuth("researcher", Resources.PROCESS_DEFINITION, "add_actor", Permissions.CREATE_INSTANCE, Permissions.READ);

        // Add a location
        createAuth("researcher", Resources.PROCESS_DEFINITION, "add_location", Permissions.CREATE_INSTANCE, Permissions.READ);

        // Add source code
        createAuth("researcher", Resources.PROCESS_DEFINITION, "add_source_code_task", Permissions.CREATE_INSTANCE, Permissions.READ);

        // This grant gives UPDATE_INSTANCE only, without CREATE_INSTANCE or READ on this
        // definition.
        createAuth("researcher", Resources.PROCESS_DEFINITION, "source_code", Permissions.UPDATE_INSTANCE);

        /* Manager permissions */

        createAuth("manager", Resources.APPLICATION, "tasklist", Permissions.ACCESS);

        // Manager can do anything to process instances
        createAuth("manager", Resources.PROCESS_INSTANCE, "*", Permissions.ALL);

        // Manager can do anything to process definitions
        createAuth("manager", Resources.PROCESS_DEFINITION, "*", Permissions.ALL);



        /* General Manager permissions */

        createAuth("general-manager", Resources.APPLICATION, "tasklist", Permissions.ACCESS);

        // General manager can do anything to process instances
        createAuth("general-manager", Resources.PROCESS_INSTANCE, "*", Permissions.ALL);

        // General manager can do anything to process definitions
        createAuth("general-manager", Resources.PROCESS_DEFINITION, "*", Permissions.ALL);

    }

    /**
     * Permissions are replaced, not merged. All existing authorizations for this group, resource
     * type and id are deleted before the new grant is saved. An engine error is printed and setup
     * carries on.
     */
    public void createAuth(String groupId, Resource resource, String resourceId, Permission ...permissions){
        try {
            Authorization auth = authorizationService.createNewAuthorization(Authorization.AUTH_TYPE_GRANT);
            auth.setGroupId(groupId);
            auth.setResource(resource);
            auth.setResourceId(resourceId);
            for (Permission permission : permissions)
            {
                auth.addPermission(permission);
            }

            // delete the existing authorizations for this group and resource
            List<Authorization> existing = authorizationService
                    .createAuthorizationQuery()
                    .groupIdIn(groupId)
                    .resourceId(resourceId)
                    .resourceType(resource)
                    .list();

            for (Authorization a: existing) {
                authorizationService.deleteAuthorization(a.getId());
            }

            authorizationService.saveAuthorization(auth);
        } catch (ProcessEngineException e){
            System.out.println(e.getMessage());
        }
    }


    public void initFilterAuth(String groupId, String filterId){
        // A group needs READ on a filter to see it in the tasklist.
        createAuth(groupId, Resources.FILTER,filterId, Permissions.READ);
    }
}
