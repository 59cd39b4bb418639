package androidx.databinding;

/**
 * The component type the binding runtime passes around; the app's layouts use no binding
 * adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
