package com.ixdaria.backup;

class AccessMarker {

}

/* 
 * Local Variables:
 * indent-tabs-mode: nil
 * java-indent-level: 4
 * c-basic-offset: 4
 * End:
 */
