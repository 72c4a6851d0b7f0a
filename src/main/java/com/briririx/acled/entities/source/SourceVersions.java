/*
 * Maps source version v1 to a reflective call of Source_v1's (Map, Integer) constructor and names
 * it current, so current() gives an empty source with a null id.
 */
package com.briririx.acled.entities.source;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.source.versions.Source_v1;
import com.google.common.collect.ImmutableMap;

public class SourceVersions extends VersionedEntitySupplier<Source> {

    public SourceVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Source>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Source>constructorConstructor(Source_v1.class)
                        )
                        .build(),
                Source.class
        );
    }

    @Override
    public String currentVersion() {
        // Must stay a key of the map above, or current() throws IllegalArgumentException.
        return "v1";
    }

}
