package com.tallavan.travel.db;

public class fff {
}
