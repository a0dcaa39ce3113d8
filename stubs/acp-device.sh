#!/usr/bin/env bash
# Stand-in for the ACP panel, the hardware device on a serial port: socat makes a
# pseudo-terminal linked at /dev/ttyACP0 (or the path given) and joins it to this terminal.
# What the program writes to the port shows here; each line typed here is what the panel sends.
exec socat PTY,link="${1:-/dev/ttyACP0}",raw,echo=0 -
