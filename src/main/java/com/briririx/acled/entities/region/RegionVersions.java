/*
 * Supplies Region entities by version. The constructor registers Region_v1 under the key "v1"
 * through constructorConstructor, together with Region.class, and currentVersion names "v1".
 */
package com.briririx.acled.entities.region;

import com.briririx.acled.entities.VersionedEntitySupplier;
import com.briririx.acled.entities.region.versions.Region_v1;
import com.google.common.collect.ImmutableMap;

public class RegionVersions extends VersionedEntitySupplier<Region> {

    public RegionVersions() {
        super(
                ImmutableMap.<String, VersionedEntitySupplier.RawEntityConstructor<Region>>builder()
                        .put(
                                "v1",
                                VersionedEntitySupplier.<Region>constructorConstructor(Region_v1.class)
                        )
                        .build(),
                Region.class
        );
    }

    @Override
    public String currentVersion() {
        // Matches the only key registered in the map above.
        return "v1";
    }

}
