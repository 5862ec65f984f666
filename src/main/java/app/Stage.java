package app;

/**
 * A screen a scene shows; a scene keeps at most one active.
 */
public interface Stage {
	void deactivate();
	void activate(Scene parent);
}
