/*
 * IOException subtype that carries no message or cause of its own.
 */
package app.platform.helpers;

import java.io.IOException;

public final class IoFailureException extends IOException {
}
