package com.briririx.acled;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the server: the Camunda engine with its processes, REST under /acled and the webapps.
 */
@SpringBootApplication
public class AcledApplication {

    public static void main(String[] args) {
        SpringApplication.run(AcledApplication.class, args);
    }
}
