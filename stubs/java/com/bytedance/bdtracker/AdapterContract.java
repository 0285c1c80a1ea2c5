package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's ad-network adapter interface (flattened into bdtracker): a plain
// stand-in. AdAdapter declares its own methods, so it has no members.
public interface AdapterContract {
}
