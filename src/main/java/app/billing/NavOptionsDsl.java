/*
 * Collects navigation options in builder style. popUpTo, setSingleTop and anim record values, and
 * build copies them into the wrapped NavOptions.Builder and returns the result. A pop-up target is
 * either a route or an id, and build prefers the route whenever one was set. Setting a target
 * resets inclusive to false, so popUpTo applies the nested options after choosing the target.
 */
package app.billing;

public final class NavOptionsDsl {
    public boolean inclusive;
    public int popUpToId;
    public String popUpToRoute;
    public boolean restoreState;
    public boolean saveState;
    public boolean singleTop;
    public final NavOptions.Builder builder = new NavOptions.Builder();

    public final void popUpTo(int id, NavOptionsConfigurer navOptionsConfigurer) {
        Intrinsics.checkNotNullParameter(navOptionsConfigurer, "popUpToBuilder");
        setPopUpToId(id);
        setPopUpToRoute(null);
        PopUpToOptions popUpToBuilder = new PopUpToOptions();
        navOptionsConfigurer.configure(popUpToBuilder);
        // These values are read after configure runs, so whatever the configurer set on
        // popUpToBuilder overrides the reset done by setPopUpToId.
        this.inclusive = popUpToBuilder.isInclusive();
        this.saveState = popUpToBuilder.isSaveState();
    }

    public final void setPopUpToRoute(String route) {
        if (route != null) {
            // Blank routes are rejected with IllegalArgumentException, and a null route is
            // ignored.
            if (Strings.isBlank(route)) {
                throw new IllegalArgumentException("Cannot pop up to an empty route");
            }
            this.popUpToRoute = route;
            this.inclusive = false;
        }
    }

    public final void setPopUpToId(int id) {
        this.popUpToId = id;
        this.inclusive = false;
    }

    public final void setSingleTop(boolean singleTop) {
        this.singleTop = singleTop;
    }

    {
        // popUpToId starts at -1 and is passed to the builder as is when no route is set.
        this.popUpToId = -1;
    }

    public final NavOptions build() {
        // The same builder instance is reused, so animations set earlier by anim are kept and
        // repeated build calls share its state.
        NavOptions.Builder optionsBuilder = this.builder;
        optionsBuilder.setSingleTop(this.singleTop);
        optionsBuilder.setRestoreState(this.restoreState);
        String route = this.popUpToRoute;
        if (route != null) {
            optionsBuilder.setPopUpToRoute(route, this.inclusive, this.saveState);
        } else {
            optionsBuilder.setPopUpToId(this.popUpToId, this.inclusive, this.saveState);
        }
        return optionsBuilder.build();
    }

    public final void anim(NavOptionsConfigurer navOptionsConfigurer) {
        Intrinsics.checkNotNullParameter(navOptionsConfigurer, "animBuilder");
        AnimBuilder animBuilder = new AnimBuilder();
        navOptionsConfigurer.configure(animBuilder);
        // Each animation value is read from animBuilder after the configurer ran, then set on the
        // shared builder ahead of build.
        this.builder.setEnterAnim(animBuilder.getEnterAnim()).setExitAnim(animBuilder.getExitAnim()).setPopEnterAnim(animBuilder.getPopEnterAnim()).setPopExitAnim(animBuilder.getPopExitAnim());
    }
}
