package com.obraren.callshow.fragment;

/**
 * The games tab (tab type 5): the scene SDK's web page, hosted like any SceneSdkWebFragment tab
 * and shown from the tab's redirectDto when it has one.
 */
public class BaoQuGameFragment extends SceneSdkWebFragment {
}
