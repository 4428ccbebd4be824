// Stand-in for the AndroidX data-binding runtime's DataBindingComponent (runtime not served): a marker type.
package androidx.databinding;

public interface DataBindingComponent {
}
