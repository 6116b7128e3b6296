package app.data;

/** Posted when the "show recently played" setting changes. */
public class RecentShowEvent {
}
