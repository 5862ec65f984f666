package app;

/**
 * A script a scene runs; a scene keeps at most one active.
 */
public interface Stage {
	void deactivate();
	void activate(Scene parent);
}
