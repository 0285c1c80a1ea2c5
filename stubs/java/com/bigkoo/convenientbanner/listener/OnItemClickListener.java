// Stand-in for ConvenientBanner's item click listener: told the data position of the clicked
// page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
