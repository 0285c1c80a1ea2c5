package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's ad request (flattened into bdtracker): a plain stand-in. The app
// only passes it to AdAdapter, so it has no members.
public class AdRequest {
}
