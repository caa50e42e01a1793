// Stand-in for the Cocos engine's JS bridge: keeps and prints each script the game would run.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<>();

    public static int evalString(String value) {
        scripts.add(value);
        System.out.println("evalString: " + value);
        return 1;
    }
}
