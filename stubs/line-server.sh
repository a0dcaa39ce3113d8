#!/usr/bin/env bash
# Stand-in for the simulator's TCP server (port 10747) or the MCDU broker (port 1863):
# socat listens on 127.0.0.1:PORT and joins each connection to this terminal. Lines the
# program sends show here; each line typed here goes to the program. It listens again after
# each connection ends, so that a reconnect finds it. Ctrl-C ends it.
port=${1:?usage: line-server.sh PORT}
while socat TCP-LISTEN:"$port",bind=127.0.0.1,reuseaddr -; do :; done
