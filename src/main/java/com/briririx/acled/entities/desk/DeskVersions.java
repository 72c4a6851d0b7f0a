/*
 * Maps desk version v1 to a reflective call of Desk_v1's (Map, Integer) constructor and names it
 * current, so current() gives an empty desk with a null id.
 */
package com.briririx.acled.entities.desk;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.desk.versions.Desk_v1;
import com.google.common.collect.ImmutableMap;

public class DeskVersions extends VersionedEntitySupplier<Desk> {

    public DeskVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Desk>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Desk>constructorConstructor(Desk_v1.class)
                        )
                        .build(),
                Desk.class
        );
    }

    @Override
    public String currentVersion() {
        // A tag missing from the map above makes current() throw IllegalArgumentException.
        return "v1";
    }

}
