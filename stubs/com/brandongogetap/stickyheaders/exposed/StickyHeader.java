// Stand-in for stickyheaders (com.brandongogetap, not served here): marks an adapter item as a section header.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
