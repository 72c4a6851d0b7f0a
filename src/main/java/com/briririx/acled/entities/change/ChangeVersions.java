/*
 * Maps change version v1 to a reflective call of Change_v1's (Map, Integer) constructor and names
 * v1 current; get with any other tag throws IllegalArgumentException.
 */
package com.briririx.acled.entities.change;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.change.versions.Change_v1;
import com.google.common.collect.ImmutableMap;

public class ChangeVersions extends VersionedEntitySupplier<Change> {

    public ChangeVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Change>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Change>constructorConstructor(Change_v1.class)
                        )
                        .build(),
                Change.class
        );
    }

    @Override
    public String currentVersion() {
        // Changing this needs a matching key in the map above.
        return "v1";
    }

}
