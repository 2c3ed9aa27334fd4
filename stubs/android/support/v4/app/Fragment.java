// Stand-in for the support library's Fragment, which the served ARouter (arouter-api 1.5.2, built
// against the support library and not jetified by this build) tests a routed fragment against.
// The app's fragments are androidx fragments, so they are never instances of it and ARouter hands
// them back as it made them.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    private Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }
}
