package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's debug switch (flattened into bdtracker): a plain stand-in, off.
public class DebugFlags {
    public static boolean enabled = false;
}
