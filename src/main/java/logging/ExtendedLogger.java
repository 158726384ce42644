/*
 * Package-private SLF4J Logger subtype returned by both logger providers in this package.
 */
package logging;

import org.slf4j.Logger;

interface ExtendedLogger extends Logger {
}
