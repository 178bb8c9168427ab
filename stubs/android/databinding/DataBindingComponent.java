// Stand-in for android.databinding.DataBindingComponent, which the databinding compiler generates
// for each app; this app has no binding adapters needing a component, so it is empty.
package android.databinding;

public interface DataBindingComponent {
}
