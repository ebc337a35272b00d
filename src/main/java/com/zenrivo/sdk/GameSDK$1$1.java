package com.zenrivo.sdk;
