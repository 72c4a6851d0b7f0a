/*
 * Contract for recording that a source belongs to a region.
 */
package com.briririx.acled.dao.entities;

import com.briririx.acled.entities.region.Region;
import com.briririx.acled.entities.source.Source;

public interface RegionSourceDAO {

  void link(Region region, Source source);

}
