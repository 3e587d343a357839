package com.selravik.extensions
