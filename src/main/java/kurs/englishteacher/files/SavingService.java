/*
 * Declares an empty package-private class with no fields or methods.
 */
package kurs.englishteacher.files;

class SavingService {
}
