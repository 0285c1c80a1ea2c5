// Stand-in for ConvenientBanner's item click listener (flattened here): told the data position
// of the clicked page.
package com.bytedance.bdtracker;

public interface pa {

    void a(int position);
}
