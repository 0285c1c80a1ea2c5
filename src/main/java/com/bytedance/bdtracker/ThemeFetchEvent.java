package com.bytedance.bdtracker;

/**
 * EventBus event about fetching one theme (ThemeRepository.fetchTheme): state 0 started, 1
 * succeeded, 2 failed; data goes with the state, null when there is none.
 */
public class ThemeFetchEvent {
    /**
     * Not checked here; any other value is passed on as given.
     */
    public final int state;
    public final Object data;

    public ThemeFetchEvent(int state) {
        this(state, null);
    }

    public ThemeFetchEvent(int state, Object data) {
        this.state = state;
        this.data = data;
    }
}
