package com.pelveno.core;

final class Pair2 {

    int first, second;

    Pair2() {
        super();
        this.first = 0;
        this.second = 0;
    }
}
