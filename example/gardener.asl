// The gardener waters three plants, each in a new intention, then harvests and stops the MAS.
watered(0).

!start.

+!start <- logger.initialise; !!tend.

// Both plans apply while fewer than three plants are watered; the first is chosen.
@water
+!tend : watered(N) & N < 3 <- water(N); -+watered(N+1); !!tend.
@harvest
+!tend : watered(N) <- harvest(N); .stopMAS.
