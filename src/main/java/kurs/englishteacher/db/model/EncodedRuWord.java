/*
 * Declares a package-private subclass that adds nothing to RuWord.
 */
package kurs.englishteacher.db.model;

class EncodedRuWord extends RuWord {

}
