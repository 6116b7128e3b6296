package app.data;

/** Tells the duplicate finder that the selected duplicates were deleted. */
public class FilterDuplicateEvent {
}
