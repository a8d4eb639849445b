/*
 * Abstract base that adds nothing to SessionSource; subclasses supply every method.
 */
package app.delegate;

import app.core.SessionSource;

public abstract class BaseSession implements SessionSource {
}
