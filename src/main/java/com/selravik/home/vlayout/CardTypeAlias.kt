package com.selravik.home.vlayout
