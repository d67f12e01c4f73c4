// Stand-in for androidx.databinding:databinding-runtime's DataBindingComponent.
package androidx.databinding;

/**
 * Holder of instance binding adapters; the app's layouts use none.
 */
public interface DataBindingComponent {
}
