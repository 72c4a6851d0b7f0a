package com.briririx.acled.rest.resources;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.camunda.sourcecode.CompletionState;
import com.briririx.acled.dao.entities.EventDAO;
import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.dao.sql.Jsonb;
import com.briririx.acled.dao.sql.Where;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.camunda.bpm.engine.FilterService;
import org.camunda.bpm.engine.RuntimeService;
import org.camunda.bpm.engine.TaskService;
import org.camunda.bpm.engine.filter.Filter;
import org.camunda.bpm.engine.task.Task;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("/batch")
public class Batches {

    private final static ObjectMapper om = AcledObjectMapper.get();

    @Autowired
    private FilterService filterService;

    @Autowired
    private TaskService taskService;

    @Autowired
    private SourceListDAO sourceListDAO;

    @Autowired
    private EventDAO eventDAO;

    @Autowired
    private RuntimeService runtimeService;

    @GET
    @Path("/progress/{sourceListId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response progress(@PathParam("sourceListId") Integer sourceListId) throws IOException {
        // The variable match is done in the task query, but the task definition key is filtered in
        // memory, so only source_code_task tasks remain.
        List<Task> tasks = taskService.createTaskQuery()
                .processVariableValueEquals("source_list_id", sourceListId)
                .list()
                .stream()
                .filter(t -> t.getTaskDefinitionKey().equals("source_code_task"))
                .collect(Collectors.toList());
        // An unknown id becomes a JAX-RS 404, but only after the task query above has already run.
        SourceList sourceList = sourceListDAO.getById(sourceListId).orElseThrow(NotFoundException::new);
        String sourceListName = sourceList.get("LIST_NAME");
        // Collectors.toMap throws IllegalStateException if two matching filters share a name;
        // filters without properties or without source_list_name are skipped.
        Map<String, Filter> filters = filterService.createFilterQuery()
                .list()
                .stream()
                .filter(f -> {
                    return f.getProperties() != null && f.getProperties().get("source_list_name") != null &&
                            f.getProperties().get("source_list_name").toString().equals(sourceListName);
                })
                .collect(Collectors.toMap(Filter::getName, Function.identity()));

        List<Map> todo = new ArrayList<>();
        List<Map> done = new ArrayList<>();

        for (Task task : tasks) {
            String sourceName = (String) runtimeService.getVariable(task.getExecutionId(), "source_name");
            // Filters are looked up by the name "<source_name> - <list name>", so source "Radio"
            // in list "East" expects a filter named "Radio - East".
            Filter filter = filters.get(sourceName + " - " + sourceListName);
            // A missing filter yields an empty id instead of null, because ImmutableMap.of rejects
            // null values; a null task id or name would still throw.
            String filterId = (filter == null) ? "" : filter.getId();
            Map info = ImmutableMap.of(
                    "id", task.getId(),
                    "name", task.getName(),
                    "filterId", filterId
                    );
            // CompletionState.isDone decides the bucket; every task lands in exactly one of the
            // two lists.
            if (CompletionState.isDone(task)) {
                done.add(info);
            } else {
                todo.add(info);
            }
        }

        Map<String, List> response = ImmutableMap.of(
                "done", done,
                "todo", todo
        );

        return Response.ok(response).build();
    }

    @GET
    @Path("/businessKeys")
    @Produces(MediaType.APPLICATION_JSON)
    public Response businessKey() throws IOException {
        List<String> businessKeys = new ArrayList<String>();
        // Each returned Event carries only the distinct business_key value, which is read back
        // below in the order the DAO returns it.
        List<Event> events = eventDAO.getDistinct(Jsonb.ref("business_key"), null, (Where) null);
        for (Event event : events) {
            String businessKey = event.get("business_key");
            businessKeys.add(businessKey);
        }
        return Response.ok(businessKeys).build();
    }

    @GET
    @Path("/uuid")
    @Produces(MediaType.TEXT_PLAIN)
    public Response uuid() {
        // Each call generates a new random UUID, returned as plain text.
        return Response.ok(UUID.randomUUID().toString()).build();
    }

}
