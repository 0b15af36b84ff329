/*
 * Declares an interface that adds no members beyond those of AppComponent.
 */
package kurs.englishteacher.di;

public interface HiltWrapper_AppComponent  extends AppComponent {
}
