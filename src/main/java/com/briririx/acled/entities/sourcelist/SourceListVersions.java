/*
 * Maps source list version v1 to a reflective call of SourceList_v1's (Map, Integer) constructor
 * and names it current, so current() gives an empty list with a null id.
 */
package com.briririx.acled.entities.sourcelist;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.sourcelist.versions.SourceList_v1;
import com.google.common.collect.ImmutableMap;

public class SourceListVersions extends VersionedEntitySupplier<SourceList> {

    public SourceListVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<SourceList>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<SourceList>constructorConstructor(SourceList_v1.class)
                        )
                        .build(),
                SourceList.class
        );
    }

    @Override
    public String currentVersion() {
        // A tag missing from the map above makes current() throw IllegalArgumentException.
        return "v1";
    }

}
