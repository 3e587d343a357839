package com.selravik.community.helper
