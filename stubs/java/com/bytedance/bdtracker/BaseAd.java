package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's ad base class (flattened into bdtracker): a plain stand-in. The app
// only hands it to its listeners, so it has no members.
public class BaseAd {
}
