/*
 * Maps location version v1 to a reflective call of Location_v1's (Map, Integer) constructor and
 * names it current, so current() gives an empty location with a null id.
 */
package com.briririx.acled.entities.location;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.location.versions.Location_v1;
import com.google.common.collect.ImmutableMap;

public class LocationVersions extends VersionedEntitySupplier<Location> {

    public LocationVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Location>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Location>constructorConstructor(Location_v1.class)
                        )
                        .build(),
                Location.class
        );
    }

    @Override
    public String currentVersion() {
        // A tag missing from the map above makes current() throw IllegalArgumentException.
        return "v1";
    }

}
