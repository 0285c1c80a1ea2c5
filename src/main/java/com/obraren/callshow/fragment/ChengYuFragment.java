package com.obraren.callshow.fragment;

/**
 * The idiom quiz tab ("成语答题", tab type 102): the scene SDK's web page, hosted like any
 * SceneSdkWebFragment tab and shown from the tab's redirectDto when it has one.
 */
public class ChengYuFragment extends SceneSdkWebFragment {
}
