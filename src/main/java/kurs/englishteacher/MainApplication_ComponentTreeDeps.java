/*
 * Empty final class with no members, fields or behaviour of its own.
 */
package kurs.englishteacher;

public final class MainApplication_ComponentTreeDeps {
}
