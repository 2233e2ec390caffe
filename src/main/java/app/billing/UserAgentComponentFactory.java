/*
 * Firebase component factory whose create passes the container to DefaultUserAgentPublisher.a and
 * returns that result.
 */
package app.billing;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class UserAgentComponentFactory implements ComponentFactory {
	@Override
	public final Object create(ComponentContainer container) {
		return DefaultUserAgentPublisher.a(container);
	}
}
