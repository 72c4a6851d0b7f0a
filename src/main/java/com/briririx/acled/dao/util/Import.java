package com.briririx.acled.dao.util;

import com.briririx.acled.AcledObjectMapper;
import com.briririx.acled.dao.VersionedEntityDAOs;
import com.briririx.acled.entities.EntityVersions;
import com.briririx.acled.entities.VersionedEntity;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Imports entities from JSON files.
 */
@Service
public class Import {

    private static final ObjectMapper OM = AcledObjectMapper.get();

    private final VersionedEntityDAOs daos;

    public Import(VersionedEntityDAOs daos) {
        this.daos = daos;
    }

    /**
     * Arguments come in pairs: an entity name and a file holding a JSON array of that entity. Each
     * entity is created through the entity's DAO.
     */
    public <V extends VersionedEntity<V>> void json(String... args) throws IOException {
        for (int i = 0; i + 1 < args.length; i += 2) {
            Class<?> klass = EntityVersions.get(args[i]).getBaseClass();
            List<V> entities = OM.readValue(new File(args[i + 1]),
                    OM.getTypeFactory().constructCollectionType(List.class, klass));
            daos.<V>get(args[i]).create(entities);
            System.out.println("Imported " + entities.size() + " " + args[i] + " from " + args[i + 1]);
        }
    }
}
