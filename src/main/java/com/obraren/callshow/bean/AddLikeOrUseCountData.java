package com.obraren.callshow.bean;

import com.obraren.callshow.base.base.BaseModel;

/**
 * Response to a like or use-count report; callers only look at the code, so it carries no data.
 */
public class AddLikeOrUseCountData extends BaseModel {
}
