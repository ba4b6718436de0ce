package com.ixdaria.backup;

abstract class AbstractBase {

}

/*
 * Local Variables: indent-tabs-mode: nil java-indent-level: 4 c-basic-offset: 4
 * End:
 */
