/*
 * Single Observable for the whole process, created eagerly, through which any code can broadcast a
 * value to every registered Observer.
 */
package com.pelravel.lithiumuser.utilities;

import java.util.Observable;

public class ObservableSingleton extends Observable {
    private static ObservableSingleton instance = new ObservableSingleton();
    public static ObservableSingleton getInstance() {
        return instance;
    }
    private ObservableSingleton() {}

    public void notifyChanged(Object data) {
        synchronized (this) {
            // notifyObservers does nothing unless the changed flag is set, so setChanged must come
            // first. The lock keeps each set-and-notify pair together.
            setChanged();
            notifyObservers(data);
        }
    }
}
