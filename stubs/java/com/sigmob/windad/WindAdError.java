package com.sigmob.windad;

// Stand-in for the Sigmob ad error type: a plain stand-in. The app only passes it along to its
// listeners, so it has no members.
public class WindAdError {
}
