// Stand-in for ConvenientBanner's holder creator (flattened here): gives the page layout id and
// makes the Holder for an inflated page.
package com.bytedance.bdtracker;

import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;

public interface oy<T> {

    Holder<T> a(View itemView);

    int a();
}
