/*
 * Wraps a loaded value with where it came from and an error flag. FileLoader reports its outcome
 * codes through value.
 */
package cr.duit.apps.JetBox.loaders;

public class LoaderResult<T> {

	public enum SourceType {
		MEMORY,
		DATABASE,
		SERVER;
	}

	public T value;
	public boolean hasErrorOccurred;
	public SourceType source;

	public LoaderResult() {
	}

	/**
	 * Sets hasErrorOccurred to false, so a failure shows only if the caller encodes it in value.
	 */
	public LoaderResult(T value, SourceType source) {
		this(value, source, false);
	}

	public LoaderResult(T value, SourceType source, boolean hasErrorOccurred) {
		this.value = value;
		this.source = source;
		this.hasErrorOccurred = hasErrorOccurred;

	}

	public T getValue() {
		return this.value;
	}

}
