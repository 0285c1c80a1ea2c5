// Stand-in for ConvenientBanner's holder creator: gives the page layout id and makes the Holder
// for an inflated page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator<T> {

    Holder<T> createHolder(View itemView);

    int getLayoutId();
}
