/*
 * Maps one entity type onto a table with an integer id, a version and a jsonb data column. Every
 * read goes through query, which binds ${table}, decodes the data JSON, puts the row id back on
 * the entity and passes it through the loaded hook that subclasses override. Writes encode the
 * entity with its id cleared, because the id lives in its own column. Both search methods collect
 * criteria into a SqlBinder through WhereClauseGenerator and share where to build the WHERE clause
 * and convert the arguments.
 */
package com.briririx.acled.dao;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.WhereClauseGenerator;
import com.briririx.acled.dao.sql.Join;
import com.briririx.acled.dao.sql.Jsonb;
import com.briririx.acled.dao.sql.Where;
import com.briririx.acled.dao.util.SqlBinder;
import com.briririx.acled.entities.VersionedEntity;
import com.briririx.acled.entities.actor.Actor;
import com.briririx.acled.entities.article.Article;
import com.briririx.acled.entities.change.Change;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.event.Event;
import com.briririx.acled.entities.location.Location;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;
import com.briririx.acled.queryspecification.QueryField;
import com.briririx.acled.queryspecification.QuerySpecification;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableMap;

import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * A VersionedEntityDAO on a table of (id serial, version text, data jsonb) through JDBC. The data
 * column holds the entity's JSON without its id.
 */
@Transactional
public class JdbcVersionedEntityDAO<V extends VersionedEntity<V>> implements VersionedEntityDAO<V> {

    /**
     * One shared mapper, so JSON is written and read back with the same java.time and
     * query-specification settings.
     */
    protected static final ObjectMapper OM = AcledObjectMapper.get();

    /**
     * The tables that embedded criteria join, by entity type.
     */
    private static final ImmutableMap<Class<?>, String> TABLES = ImmutableMap.<Class<?>, String>builder()
            .put(Actor.class, Tables.T_ACTOR)
            .put(Article.class, Tables.T_ARTICLE)
            .put(Change.class, Tables.T_CHANGE)
            .put(Desk.class, Tables.T_DESK)
            .put(Event.class, Tables.T_EVENT)
            .put(Location.class, Tables.T_LOCATION)
            .put(Source.class, Tables.T_SOURCE)
            .put(SourceList.class, Tables.T_SOURCE_LIST)
            .build();

    protected final JdbcTemplate jdbcTemplate;

    private final String table;

    private final Class<V> baseClass;

    public JdbcVersionedEntityDAO(JdbcTemplate jdbcTemplate, String table, Class<V> baseClass) {
        this.jdbcTemplate = jdbcTemplate;
        this.table = table;
        this.baseClass = baseClass;
    }

    /**
     * Runs a query selecting e.id and e.data, ${table} standing for this DAO's table.
     */
    protected List<V> query(String template, Object... arguments) {
        // Callers such as linked and getDistinct bind their own placeholders first and leave
        // ${table} for this step.
        String sql = SqlBinder.sql(template).bind("table", table).bind();
        // The id is set after decoding because the stored JSON has none. loaded runs last, so a
        // subclass sees the entity with its id, as EventDAOImpl needs in order to look up linked
        // articles.
        return jdbcTemplate.query(sql, (rs, i) -> loaded(decode(rs.getString("data")).id(rs.getInt("id"))), arguments);
    }

    /**
     * The entities linked through a link table: its ownColumn holds their ids, otherColumn the id.
     */
    protected List<V> linked(String linkTable, String ownColumn, String otherColumn, Integer id) {
        // Example: for actors linked to desk 7 through a table with the actor in id1 and the desk
        // in id2, own is id1 and other is id2. That returns every actor whose id sits in id1
        // beside id2 = 7.
        return query(SqlBinder.sql("SELECT e.id, e.data FROM ${table} e JOIN ${link} l ON l.${own} = e.id"
                        + " WHERE l.${other} = ? ORDER BY e.id")
                .bind("link", linkTable).bind("own", ownColumn).bind("other", otherColumn).bind(), id);
    }

    /**
     * Hook for what an entity carries when read.
     */
    protected V loaded(V entity) {
        return entity;
    }

    @Override
    public List<V> getAll() {
        return query("SELECT e.id, e.data FROM ${table} e ORDER BY e.id");
    }

    @Override
    public Optional<V> getById(Integer id) {
        return query("SELECT e.id, e.data FROM ${table} e WHERE e.id = ?", id).stream().findFirst();
    }

    @Override
    public Optional<V> getByUnique(String field, Object value) {
        // getBy orders by id, so when several rows share the value the one with the lowest id is
        // returned.
        return getBy(field, value).stream().findFirst();
    }

    @Override
    public List<V> getBy(String field, Object value) {
        Where where = Where.equals(Jsonb.ref(field), value);
        return query("SELECT e.id, e.data FROM ${table} e WHERE " + where.sql() + " ORDER BY e.id",
                where.arguments().toArray());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> getDistinct(Jsonb field, Join join, Where where) {
        // DISTINCT ON keeps the first row of each field value in ORDER BY order, so ordering by
        // field and then id keeps the lowest id per value. The FROM has no alias, so a join or
        // where passed in must name the table, not e.
        SqlBinder sql = SqlBinder.sql("SELECT DISTINCT ON (${field}) ${table}.id, ${table}.data FROM ${table}");
        if (join != null) {
            sql.append(join.sql());
        }
        if (where != null) {
            sql.append("WHERE", where.sql());
        }
        sql.append("ORDER BY ${field}, ${table}.id");
        String template = sql.bind("field", field.sql()).bind();
        // The cast converts nothing: the elements are always entities of this DAO's type, whatever
        // T the caller names.
        return (List<T>) query(template, where == null ? new Object[0] : where.arguments().toArray());
    }

    @Override
    public V decode(String json) {
        try {
            return OM.readValue(json, baseClass);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected String encode(V entity) {
        try {
            // The id is nulled before writing so that the data column never holds it.
            return OM.writeValueAsString(entity.id(null));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String table() {
        return table;
    }

    @Override
    public List<V> search(V from, V to, V value) {
        // All three filters write into one binder and one argument list, so their conditions end
        // up in a single WHERE clause on alias e.
        SqlBinder criteria = SqlBinder.sql("");
        WhereClauseGenerator generator = new WhereClauseGenerator(criteria);
        generator.addFromFilter(from, "e");
        generator.addToFilter(to, "e");
        generator.addValueFilter(value, "e");
        return where("SELECT e.id, e.data FROM ${table} e", criteria, generator);
    }

    @Override
    public List<V> searchEmbedded(QuerySpecification specification) {
        SqlBinder criteria = SqlBinder.sql("");
        WhereClauseGenerator generator = new WhereClauseGenerator(criteria);
        Map<String, String> aliases = new LinkedHashMap<>();
        StringBuilder joins = new StringBuilder();
        List<List<QueryField>> kinds = List.of(specification.getFrom(), specification.getTo(), specification.getValue());
        for (int kind = 0; kind < kinds.size(); kind++) {
            for (QueryField field : kinds.get(kind)) {
                String alias = "e";
                if (field.getParentField() != null) {
                    // Fields with the same parent share one join, whatever their kind. The alias
                    // is taken from the map size before insertion, so the first parent gets j0 and
                    // the second j1. The join casts that parent field of e to int and matches it
                    // to the joined row's id. The joined table comes from TABLES, keyed by the
                    // superclass of the criterion entity's runtime class.
                    alias = aliases.computeIfAbsent(field.getParentField(), parent -> {
                        String joined = "j" + aliases.size();
                        joins.append(String.format(" JOIN %s %s ON (e.%s)::int = %s.id",
                                TABLES.get(field.getEntity().getClass().getSuperclass()), joined,
                                Jsonb.ref(parent).sql(), joined));
                        return joined;
                    });
                }
                // The kind index (0 from, 1 to, 2 value) picks which generator method the field
                // goes to.
                if (kind == 0) {
                    generator.addFromFilter(field.getEntity(), alias);
                } else if (kind == 1) {
                    generator.addToFilter(field.getEntity(), alias);
                } else {
                    generator.addValueFilter(field.getEntity(), alias);
                }
            }
        }
        return where("SELECT e.id, e.data FROM ${table} e" + joins, criteria, generator);
    }

    /**
     * Adds the generator's criteria, if it had any, as the WHERE clause. Values compared with
     * jsonb text are bound as text; the dates and numbers it casts keep their type.
     */
    private List<V> where(String select, SqlBinder criteria, WhereClauseGenerator generator) {
        // With no criteria the select gets no WHERE and returns every row.
        String sql = generator.hadCriteria() ? select + " WHERE" + criteria.bind() : select;
        List<Object> arguments = generator.getArguments().stream()
                .map(a -> a instanceof LocalDate || a instanceof Double || a instanceof String ? a : a.toString())
                .collect(Collectors.toList());
        return query(sql + " ORDER BY e.id", arguments.toArray());
    }

    @Override
    public V create(V entity) {
        // RETURNING id gives back the serial id in the same statement; the version goes in its own
        // column, apart from the data JSON.
        Integer id = jdbcTemplate.queryForObject(
                SqlBinder.sql("INSERT INTO ${table}(version, data) VALUES (?, ?::jsonb) RETURNING id").bind("table", table).bind(),
                Integer.class, entity.version(), encode(entity));
        return entity.id(id);
    }

    @Override
    public List<V> create(List<V> entities) {
        // This calls the single create for each entity, so a subclass override such as
        // EventDAOImpl's article linking runs for every element.
        List<V> created = new ArrayList<>();
        for (V entity : entities) {
            created.add(create(entity));
        }
        return created;
    }

    @Override
    public void overwrite(V entity) {
        // An id with no row updates nothing and raises no error, because the update count is not
        // checked.
        jdbcTemplate.update(
                SqlBinder.sql("UPDATE ${table} SET version = ?, data = ?::jsonb WHERE id = ?").bind("table", table).bind(),
                entity.version(), encode(entity), entity.id());
    }

    @Override
    public void overwrite(List<V> entities) {
        entities.forEach(this::overwrite);
    }

    @Override
    public List<V> getByBusinessKey(String businessKey) {
        return getBy("business_key", businessKey);
    }

    @Override
    public void delete(List<V> entities) {
        String sql = SqlBinder.sql("DELETE FROM ${table} WHERE id = ?").bind("table", table).bind();
        // One DELETE per entity; an entity whose id has no row is passed over without error.
        entities.forEach(entity -> jdbcTemplate.update(sql, entity.id()));
    }
}
